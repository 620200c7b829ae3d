/*
 * Static methods a and b forward to the shared Companion, whose matching methods have empty
 * bodies, so neither call has any effect.
 */
package top.bienvenido.mundo.common.reflection;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MundoReflectionStub$NeverCall {
    public static int s;
    public static int t;
    public static final Companion Companion = new Companion(null);
    private int i;
    private int j;

    private static final void a() {
        Companion.a();
    }

    private static final void b() {
        Companion.b();
    }

    public static final class Companion {
        /**
         * The marker is ignored; the shared instance passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        // Empty stub bodies.
        private final void a() {}

        private final void b() {}
    }
}
