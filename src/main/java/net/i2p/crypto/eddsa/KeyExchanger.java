/*
 * Multiplies a point by a scalar with a Montgomery ladder. The Edwards y coordinate in publicKey
 * is mapped to a Montgomery u coordinate, and the first 32 bytes of privateKey are clamped into
 * the scalar. The ladder runs from bit 254 down to 0 and returns the resulting u coordinate as
 * encoded bytes, with every field operation using a freshly built field.
 */
package net.i2p.crypto.eddsa;

import net.i2p.crypto.eddsa.math.Field;
import net.i2p.crypto.eddsa.math.FieldElement;
import net.i2p.crypto.eddsa.math.ed25519.Ed25519FieldElement;
import net.i2p.crypto.eddsa.math.ed25519.Ed25519LittleEndianEncoding;

public class KeyExchanger {

    public byte[] ed25519KeyExchange(byte[] publicKey, byte[] privateKey) {
        byte[] e = new byte[32];

        FieldElement x2, z2, z3, tmp1;

        x2 = new Ed25519FieldElement(getField(), new int[10]);
        z2 = new Ed25519FieldElement(getField(), new int[10]);
        z3 = new Ed25519FieldElement(getField(), new int[10]);
        tmp1 = new Ed25519FieldElement(getField(), new int[10]);

        // first 32 bytes of the private key
        for (int i = 0; i < 32; i++) {
            // privateKey needs at least 32 bytes, otherwise an ArrayIndexOutOfBoundsException is
            // thrown; any extra bytes are ignored.
            e[i] = privateKey[i];
        }

        // clamp the scalar
        e[0] &= 0xF8;
        // Clearing the low three bits of byte 0 makes the scalar a multiple of 8. These two steps
        // force bit 255 to 0 and bit 254 to 1, so the ladder starts on a set bit.
        e[31] &= 0x3f;
        e[31] |= 0x40;

        Ed25519LittleEndianEncoding encoding = new Ed25519LittleEndianEncoding();
        encoding.setField(getField());
        FieldElement x1 = encoding.decode(publicKey);

        FieldElement tmp0;

        // convert the Edwards y coordinate to Montgomery u = (1 + y) / (1 - y)
        tmp1 = tmp1.addOne();
        tmp0 = x1.add(tmp1);
        tmp1 = tmp1.subtract(x1);
        tmp1 = tmp1.invert();
        x1 = tmp0.multiply(tmp1);

        x2 = x2.addOne();
        FieldElement x3 = x1;
        z3 = z3.addOne();

        // Montgomery ladder over the scalar bits
        int swap = 0;
        for (int pos = 254; pos >= 0; --pos) {
            // Bit pos is read from byte pos/8 at shift pos&7; for example, pos 254 reads bit 6 of
            // byte 31. The &1 discards any sign-extended bits.
            int b = e[pos / 8] >> (pos & 7);
            b &= 1;
            // The pairs are exchanged only when the current bit differs from the previous one. The
            // swap after the loop settles any exchange still pending.
            swap ^= b;
            if (swap == 1) {
                FieldElement tmp = x2;
                x2 = x3;
                x3 = tmp;
                tmp = z2;
                z2 = z3;
                z3 = tmp;
            }
            swap = b;
            tmp0 = x3.subtract(z3);
            tmp1 = x2.subtract(z2);
            x2 = x2.add(z2);
            z2 = x3.add(z3);
            z3 = tmp0.multiply(x2);
            z2 = z2.multiply(tmp1);
            tmp0 = tmp1.square();
            tmp1 = x2.square();
            x3 = z3.add(z2);
            z2 = z3.subtract(z2);
            x2 = tmp1.multiply(tmp0);
            tmp1 = tmp1.subtract(tmp0);
            z2 = z2.square();
            z3 = tmp1.multiply(new Ed25519FieldElement(getField(), new int[]{121666, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
            x3 = x3.square();
            tmp0 = tmp0.add(z3);
            z3 = x1.multiply(z2);
            z2 = tmp1.multiply(tmp0);
        }

        if (swap == 1) {
            FieldElement tmp = x2;
            x2 = x3;
            x3 = tmp;
            tmp = z2;
            z2 = z3;
            z3 = tmp;
        }
        // Turns the projective pair (x2:z2) into the affine value x2/z2.
        z2 = z2.invert();
        x2 = x2.multiply(z2);

        return x2.toByteArray();
    }

    private static Field getField() {
        return new Field(
                256, // b
                Utils.hexToBytes("edffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f"),
                new Ed25519LittleEndianEncoding()
        );
    }
}
