// Stand-in for the Umeng social SDK, written for this project: the error type of UMAuthListener.onError (never raised, since nothing is sent).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
