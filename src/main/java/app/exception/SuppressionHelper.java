/*
 * Attaches one throwable to another as suppressed by calling Throwable's public
 * addSuppressed(Throwable), found once by reflection when the holder class is first used; if no
 * such method is found the call does nothing. Whatever the null checks or the reflective call
 * throw is rethrown as caught, checked or not, without a throws clause. It also returns a new
 * Kotlin fallback random generator on each call.
 */
package app.exception;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class SuppressionHelper {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethodHolder.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Random defaultPlatformRandom() {
        return new FallbackThreadLocalRandom();
    }

    // Throws the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is to an erased type variable, so the compiler accepts a checked exception; the
        // declared return type only lets callers write throw rethrow(...), as the method never
        // returns.
        throw (T) thrown;
    }

    private static final class SuppressedMethodHolder {

        public static final Method addSuppressedMethod;

        static {
            new SuppressedMethodHolder();
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method found = null;
            for (Method method : throwableMethods) {
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    if (Intrinsics.areEqual(ArraysKt.single(parameterTypes), Throwable.class)) {
                        found = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = found;
            // looks up getSuppressed; the result is not used
            int length = throwableMethods.length;
            for (int i2 = 0; i2 < length && !Intrinsics.areEqual(throwableMethods[i2].getName(), "getSuppressed"); i2++) {
            }
        }

    }
}
