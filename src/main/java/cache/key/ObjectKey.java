/*
 * Cache key that wraps any object. Equality and hash follow the wrapped object's equals and
 * hashCode, while the digest uses the bytes of its toString(). Types used here should therefore
 * render equal objects to equal strings.
 */
package cache.key;

import app.common.CommonUtils;

import java.security.MessageDigest;

public final class ObjectKey implements m3.b_2 {
   /**
    * Every method dereferences this, so it must not be null.
    */
   public final Object object;

   public ObjectKey(Object object) {
      CommonUtils.requireNonNull(object);
      this.object = object;
   }

   @Override
   public final void b(MessageDigest digest) {
      digest.update(this.object.toString().getBytes(m3.b_2.a));
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other instanceof ObjectKey) {
         ObjectKey that = (ObjectKey)other;
         result = this.object.equals(that.object);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.object.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ObjectKey{object=");
      builder.append(this.object);
      builder.append('}');
      return builder.toString();
   }
}
