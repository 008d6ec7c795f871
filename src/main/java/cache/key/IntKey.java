/*
 * Cache key that pairs an inner key with an int version. Its digest first lets the inner key
 * update the digest, then adds the version as four big-endian bytes. Two IntKeys are equal only
 * when both the version and the inner key match.
 */
package cache.key;

import d4.l_2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntKey implements m3.b_2 {
   public final m3.b_2 key;
   public final int version;

   public IntKey(int version, m3.b_2 key) {
      this.version = version;
      this.key = key;
   }

   @Override
   public final void b(MessageDigest digest) {
      this.key.b(digest);
      digest.update(ByteBuffer.allocate(4).putInt(this.version).array());
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = false;
      if (other instanceof IntKey) {
         IntKey that = (IntKey)other;
         if (this.version == that.version && this.key.equals(that.key)) {
            result = true;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      int version = this.version;
      return l_2.f(version, this.key);
   }
}
