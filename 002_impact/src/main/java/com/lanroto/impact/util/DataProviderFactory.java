package com.lanroto.impact.util;

/**
 * Holds the one DataProvider of this process. None is registered on the server.
 */
public final class DataProviderFactory {

    private static volatile DataProvider dataLoader;

    private DataProviderFactory() {
    }

    public static void registerDataLoader(DataProvider provider) {
        dataLoader = provider;
    }

    /**
     * @return the registered provider, or null if none is
     */
    public static DataProvider getDataLoader() {
        return dataLoader;
    }
}
