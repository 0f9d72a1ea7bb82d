/*
 * Unchecked exception used to report challenge answer failures, such as a failed deep copy.
 */
package net.fenrezo.xuelets.challenge.util;

/**
 * 挑战答题异常
 */
public class XLChallengeQuestionException extends RuntimeException {

    public XLChallengeQuestionException() {
    }

    public XLChallengeQuestionException(String message) {
        super(message);
    }
}
