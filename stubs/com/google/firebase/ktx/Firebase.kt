// Stand-in for Firebase's ktx entry point (not served by any registry).
package com.google.firebase.ktx

object Firebase
