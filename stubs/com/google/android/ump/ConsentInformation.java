// Stand-in for Google's User Messaging Platform ConsentInformation: the code only holds one.
package com.google.android.ump;

public interface ConsentInformation {
}
