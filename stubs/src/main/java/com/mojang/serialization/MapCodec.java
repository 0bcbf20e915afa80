// Stand-in for DataFixerUpper's MapCodec: here only a named factory that rebuilds a value from its input (no DynamicOps).
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, ? extends A> factory;

    private MapCodec(Function<Object, ? extends A> factory) { this.factory = factory; }

    @SuppressWarnings("unchecked")
    public static <A, I> MapCodec<A> of(Function<I, ? extends A> factory) { return new MapCodec<>(i -> factory.apply((I) i)); }

    public A decode(Object input) { return factory.apply(input); }
}
