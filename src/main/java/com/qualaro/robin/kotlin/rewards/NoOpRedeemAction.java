/*
 * A Kotlin zero-argument function whose invoke runs an empty method and returns Unit. INSTANCE
 * holds a shared copy.
 */
package com.qualaro.robin.kotlin.rewards;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Dismiss action of the redeem info dialog; does nothing.
final class NoOpRedeemAction extends Lambda implements Function0 {
   public static final NoOpRedeemAction INSTANCE = new NoOpRedeemAction();

   @Override
   public Object invoke() {
      this.performNoOp();
      return Unit.INSTANCE;
   }

   public final void performNoOp() {
   }

   NoOpRedeemAction() {
      // Arity 0, matching Function0.
      super(0);
   }
}
