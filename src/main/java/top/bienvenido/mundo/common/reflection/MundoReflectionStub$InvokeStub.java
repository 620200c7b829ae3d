/*
 * Routes a static varargs invoke to the single shared Companion instance, whose invoke ignores its
 * arguments and returns null, so calls at either level yield null.
 */
package top.bienvenido.mundo.common.reflection;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MundoReflectionStub$InvokeStub {
    public static final Companion Companion = new Companion(null);

    private MundoReflectionStub$InvokeStub(Object... args) {}

    private static final Object invoke(Object... args) {
        return Companion.invoke(args);
    }

    public static final class Companion {
        /**
         * The marker is ignored; the shared instance passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        // Stub body; always yields null.
        private final Object invoke(Object... args) {
            return null;
        }
    }
}
