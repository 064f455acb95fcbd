// Stand-in for DataFixerUpper's Function6: a function of six arguments.
package com.mojang.datafixers.util;

public interface Function6<T1, T2, T3, T4, T5, T6, R> {
    R apply(T1 a, T2 b, T3 c, T4 d, T5 e, T6 f);
}
