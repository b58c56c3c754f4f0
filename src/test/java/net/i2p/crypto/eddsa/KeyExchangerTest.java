/*
 * Checks KeyExchanger.ed25519KeyExchange against the JDK's X25519. With an Ed25519 public key and
 * a random 32-byte value, the result must equal X25519 of that value with the Montgomery u, which
 * is derived independently from the key pair's H. The two helpers are shared with the handshake
 * test.
 */
package net.i2p.crypto.eddsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.junit.Test;

public class KeyExchangerTest {

    /** X25519 through the JDK: the scalar is clamped there, u is a little-endian field element. */
    public static byte[] x25519(byte[] scalar, byte[] u) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("XDH");
        KeyAgreement agreement = KeyAgreement.getInstance("XDH");
        agreement.init(factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, scalar)));
        // XECPublicKeySpec takes u as a BigInteger, which reads bytes big-endian, so the 32 bytes
        // are reversed first, and u must be at least 32 bytes long. For the base point, byte 0 is
        // 9 and ends up last, which gives 9.
        byte[] bigEndian = u.clone();
        for (int i = 0; i < 16; i++) {
            byte b = bigEndian[i];
            bigEndian[i] = bigEndian[31 - i];
            bigEndian[31 - i] = b;
        }
        agreement.doPhase(factory.generatePublic(
                new XECPublicKeySpec(NamedParameterSpec.X25519, new BigInteger(1, bigEndian))), true);
        return agreement.generateSecret();
    }

    /** The Montgomery u of the Ed25519 public key that belongs to H. */
    public static byte[] montgomeryPublicKey(byte[] h) throws Exception {
        // Clamping the first 32 bytes of H yields the Ed25519 secret scalar. X25519 of that scalar
        // with base point u = 9 is the Montgomery form of the same public key.
        byte[] basePoint = new byte[32];
        basePoint[0] = 9;
        return x25519(Arrays.copyOf(h, 32), basePoint);
    }

    @Test
    public void matchesX25519WithTheMontgomeryFormOfThePublicKey() throws Exception {
        KeyPair pair = new KeyPairGenerator().generateKeyPair();
        EdDSAPublicKey pub = (EdDSAPublicKey) pair.getPublic();
        byte[] privateKey = new byte[32];
        new SecureRandom().nextBytes(privateKey);

        byte[] expected = x25519(privateKey, montgomeryPublicKey(((EdDSAPrivateKey) pair.getPrivate()).getH()));

        assertArrayEquals(expected, new KeyExchanger().ed25519KeyExchange(pub.getAbyte(), privateKey));
    }

    @Test
    public void shortPrivateKeyThrows() {
        EdDSAPublicKey pub = (EdDSAPublicKey) new KeyPairGenerator().generateKeyPair().getPublic();
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> new KeyExchanger().ed25519KeyExchange(pub.getAbyte(), new byte[31]));
    }
}
