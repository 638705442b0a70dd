/*
 * Checks the utility package: the financial-year list used by spinners, the hint row of the custom
 * spinner adapter, the MD5 helper, the Encrypt key-based pair and the RSA field cipher.
 */
package nic.mactionsoft.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nic.mactionsoft.Device;
import nic.mactionsoft.entities.PlanunitEntity;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void yearListHoldsTheCurrentFinancialYearAndTheFourBefore() {
        Calendar today = Calendar.getInstance();
        // The financial year starts in April. In a month before APRIL of calendar year Y, first is
        // Y-1, so entry 0 reads (Y-1)-Y. From April on, first is Y.
        int first = today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) < Calendar.APRIL ? 1 : 0);
        List<?> years = Utility.yearListForSpinner();
        assertEquals(5, years.size());
        assertEquals(first + "-" + (first + 1), years.get(0));
        // The list runs newest first, so entry 4 starts four years before entry 0.
        assertEquals((first - 4) + "-" + (first - 3), years.get(4));
    }

    @Test
    public void spinnerShowsItsHintInRowZero() {
        PlanunitEntity hint = new PlanunitEntity();
        hint.setPlanUnitName("Select Plan Year");
        hint.setRetVal(1);
        CustomSpinnerAdapter<String> adapter = new CustomSpinnerAdapter<String>(Device.app(),
                android.R.layout.select_dialog_singlechoice, Arrays.asList("2026-2027", "2025-2026"), hint);
        // The count is the two years plus the hint row at 0, so the items shift by one and
        // getItem(1) is the first year.
        assertEquals(3, adapter.getCount());
        assertEquals("Select Plan Year", ((TextView) adapter.getView(0, null, null)).getText().toString());
        assertEquals("2026-2027", adapter.getItem(1));
    }

    @Test
    public void md5IsTheHexDigestOfThePassword() {
        // The expected value is 32 lowercase hex characters, which is the 16-byte MD5 digest.
        assertEquals("5f933566e6a228758725650790720349", Encrypt.convert_Md5("password"));
    }

    @Test
    public void encryptWithAnotherKeyCannotBeRead() {
        String sealed = Encrypt.encrypt("key-one", "u1");
        assertEquals("u1", Encrypt.decrypt("key-one", sealed));
        // A wrong key gives null, not wrong text or an exception.
        assertNull(Encrypt.decrypt("key-two", sealed));
    }

    @Test
    public void rsaFieldIsReadWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
        // RSAGenerator.encrypt is expected to use the key passed to this constructor, since
        // nothing else hands it the pair's public key.
        new Key(publicKey.getModulus(), publicKey.getPublicExponent());
        BigInteger sealed = RSAGenerator.encrypt("Samsung SM-A105F 10 Q");
        // Decryption is plain c^d mod n with the private exponent, and the bytes of the result are
        // the UTF-8 text.
        BigInteger opened = sealed.modPow(((RSAPrivateKey) pair.getPrivate()).getPrivateExponent(), publicKey.getModulus());
        assertEquals("Samsung SM-A105F 10 Q", new String(opened.toByteArray(), StandardCharsets.UTF_8));
    }
}
