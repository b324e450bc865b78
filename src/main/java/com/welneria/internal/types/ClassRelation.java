package com.welneria.internal.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.welneria.internal.i18n.UtilMessages;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A type that a class must be related to, and how: by implementing an interface or by extending a
 * superclass.
 */
public final class ClassRelation<T> {
    public enum Kind {
        INTERFACE,
        SUPERCLASS;

        /**
         * The relation as it reads before a type name: "implementing" or "extending".
         */
        @Nls
        @NotNull
        public String getText() {
            return this == INTERFACE ? UtilMessages.get("class.relation.implementing", "implementing")
                    : UtilMessages.get("class.relation.extending", "extending");
        }
    }

    private final Class<? extends T> type;
    private final Kind kind;

    private ClassRelation(Class<? extends T> type, Kind kind) {
        this.type = type;
        this.kind = kind;
    }

    @NotNull
    public static <T> ClassRelation<T> of(@NotNull Class<? extends T> type, @NotNull Kind kind) {
        return new ClassRelation<>(type, kind);
    }

    /**
     * The given relations as an unmodifiable list; base is the common type they all refer to.
     */
    @SafeVarargs
    @NotNull
    public static <T> List<ClassRelation<? extends T>> listOf(@NotNull Class<T> base, @NotNull ClassRelation<? extends T>... relations) {
        List<ClassRelation<? extends T>> list = new ArrayList<>(relations.length);
        Collections.addAll(list, relations);
        return Collections.unmodifiableList(list);
    }

    @NotNull
    public Class<? extends T> getType() {
        return type;
    }

    @NotNull
    public String getClassName() {
        return type.getName();
    }

    @NotNull
    public Kind getKind() {
        return kind;
    }

    /**
     * True if candidate has this relation to the type.
     */
    public boolean isSatisfiedBy(@NotNull Class<?> candidate) {
        return type.isAssignableFrom(candidate) && (kind == Kind.INTERFACE ? type.isInterface() : !type.isInterface());
    }
}
