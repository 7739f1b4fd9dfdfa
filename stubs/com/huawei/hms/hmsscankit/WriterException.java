// Stand-in for HMS ScanKit (com.huawei.hms), not served here: only the members this app calls.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
