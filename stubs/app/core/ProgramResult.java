// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public enum ProgramResult {
    RESULT_NOOP_NO_NEW_PROGRAM
}
