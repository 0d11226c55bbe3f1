/*
 * Gives the shared header storage its own private preferences file for the Pegasus service, kept
 * apart from the Cine file so each set of stored headers stays separate.
 */
package com.miroro.checkinsdk.rest.cine;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class PegasusHeadersRepository extends HeadersRepository {

    private static final String PEGASUS_REPOSITORY = "com.miroro.checkinsdk.PEGASUS_HEADERS";

    @Inject
    public PegasusHeadersRepository(Context context,
                                    @Named("defaultGson") Gson gson) {
        super(PEGASUS_REPOSITORY, context, gson);
    }
}
