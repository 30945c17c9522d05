/*
 * Pairs a success flag with an ErrorCode, both fixed at construction. The constructor does not tie
 * the flag to the code, so whoever builds the object keeps the two consistent.
 */
package com.zalrovo.parkilinowe.models;

public class ServerResponseModel {
    private boolean requestSuccessfull;
    private ErrorCode errorCode;

   public enum ErrorCode {SUCCESSFULL, WRONG_AUTH_CREDENTIALS, UNKNOWN_ERROR}


    public ServerResponseModel(boolean requestSuccessfull, ErrorCode errorCode) {
        this.requestSuccessfull = requestSuccessfull;
        this.errorCode = errorCode;
    }

    public boolean isRequestSuccessfull() {
        return requestSuccessfull;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
