/*
 * Unchecked exception, visible only inside this package, carrying just a message string.
 */
package com.cyrodor.chuangyebao.library;

final class QuitCockroachException extends RuntimeException {

    public QuitCockroachException(String exception) {
        super(exception);
    }

}
