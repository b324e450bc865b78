package com.install4j.f.certificate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.pkcs11.jacknji11.CK_SLOT_INFO;
import org.pkcs11.jacknji11.CKRException;
import org.pkcs11.jacknji11.Cryptoki;
import org.pkcs11.jacknji11.CryptokiE;

/**
 * Access to the slots of a PKCS#11 library (module): listing the slots that hold a token, and the
 * slot queries the token code uses.
 */
public final class Pkcs11Util {

    private Pkcs11Util() {
    }

    /**
     * Loads and initializes the module at libraryFile, lists the slots with a token present and
     * finalizes the module again. A module that cannot be loaded or initialized, or a missing
     * token, ends in a CKRException.
     */
    @NotNull
    public static List<Slot> listSlots(@NotNull File libraryFile) {
        Initializer.initialize();
        CryptokiE cryptoki = openModule(libraryFile);
        try {
            long[] slotIds = getSlotIds(cryptoki);
            List<Slot> slots = new ArrayList<>(slotIds.length);
            for (int i = 0; i < slotIds.length; i++) {
                CK_SLOT_INFO info = getSlotInfo(cryptoki, slotIds[i]);
                slots.add(new Slot(slotIds[i], i, text(info.slotDescription), text(info.manufacturerID)));
            }
            return slots;
        } finally {
            closeModule(cryptoki);
        }
    }

    /**
     * Loads the module and initializes it; the caller finalizes it with closeModule.
     */
    @NotNull
    public static CryptokiE openModule(@NotNull File libraryFile) {
        CryptokiE cryptoki = new CryptokiE(new Cryptoki(libraryFile.getAbsolutePath()));
        cryptoki.Initialize();
        Initializer.OPEN_MODULES.add(cryptoki);
        return cryptoki;
    }

    public static void closeModule(@NotNull CryptokiE cryptoki) {
        if (Initializer.OPEN_MODULES.remove(cryptoki)) {
            try {
                cryptoki.Finalize();
            } catch (CKRException ignored) {
                // the module is being dropped anyway
            }
        }
    }

    /**
     * The ids of the slots that have a token present, in the order of the module.
     */
    @NotNull
    public static long[] getSlotIds(@NotNull CryptokiE cryptoki) {
        return cryptoki.GetSlotList(true);
    }

    @NotNull
    public static CK_SLOT_INFO getSlotInfo(@NotNull CryptokiE cryptoki, long slotId) {
        return cryptoki.GetSlotInfo(slotId);
    }

    private static String text(byte[] bytes) {
        // PKCS#11 pads these fields with blanks
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8).trim();
    }

    /**
     * One slot with a token: the module's slot id, its position in the slot list (the slot index
     * that the code signing settings store), and the texts of the slot info.
     */
    public static final class Slot {
        private final long id;
        private final long index;
        private final String description;
        private final String manufacturer;

        public Slot(long id, long index, String description, String manufacturer) {
            this.id = id;
            this.index = index;
            this.description = description;
            this.manufacturer = manufacturer;
        }

        public long getId() {
            return id;
        }

        public long getIndex() {
            return index;
        }

        public String getDescription() {
            return description;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        @Override
        public String toString() {
            return index + ": " + description;
        }
    }

    /**
     * Makes sure that modules still initialized when the VM exits are finalized, as PKCS#11
     * requires. Runs once, however often it is called.
     */
    public static final class Initializer {
        private static final Set<CryptokiE> OPEN_MODULES = ConcurrentHashMap.newKeySet();
        private static boolean initialized;

        private Initializer() {
        }

        public static synchronized void initialize() {
            if (initialized) {
                return;
            }
            initialized = true;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                for (CryptokiE cryptoki : List.copyOf(OPEN_MODULES)) {
                    closeModule(cryptoki);
                }
            }, "PKCS#11 finalizer"));
        }
    }
}
