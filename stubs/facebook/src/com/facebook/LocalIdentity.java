/* Stand-in for the Facebook account: the one local identity the Facebook stand-in signs in. */
package com.facebook;

/**
 * The fixed local test identity. Logging in through the stand-in signs in this user, and the
 * Graph requests answer from it.
 */
public final class LocalIdentity {

    public static final String ID = "1000000000000001";
    public static final String FIRST_NAME = "Test";
    public static final String LAST_NAME = "User";
    public static final String EMAIL = "test.user@localhost.test";
    /** Birthday as the Graph API writes it, MM/dd/yyyy. */
    public static final String BIRTHDAY = "04/23/1990";
    /** The app this identity's business ids are listed for. */
    public static final String APP_NAME = "Local test app";

    private LocalIdentity() {
    }
}
