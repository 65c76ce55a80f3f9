/*
 * Checks StringUtils e-mail validation and SecureUtils.md5, which must give the same lowercase hex
 * digests that RestClientTest expects from RestClient.md5.
 */
package com.norsaria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringAndSecureUtilsTest {

    @Test
    public void checksEmailAddresses() {
        // A plus tag in the local part is accepted; a missing domain, a space, an empty string and
        // null are all rejected, null with false, not an exception.
        assertTrue(StringUtils.isValidEmail("jane.doe+mood@example.org"));
        assertFalse(StringUtils.isValidEmail("jane.doe@"));
        assertFalse(StringUtils.isValidEmail("jane doe@example.org"));
        assertFalse(StringUtils.isValidEmail(""));
        assertFalse(StringUtils.isValidEmail(null));
    }

    @Test
    public void purchasePayloadHashIsLowerCaseHexWithLeadingZeros() {
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", SecureUtils.md5("The quick brown fox jumps over the lazy dog"));
        // Leading zero digits are kept, so this digest still has 32 characters.
        assertEquals("0000000018e6137ac2caab16074784a6", SecureUtils.md5("jk8ssl"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecureUtils.md5(AccountUtils.getEmail(org.robolectric.RuntimeEnvironment.getApplication())));
    }
}
