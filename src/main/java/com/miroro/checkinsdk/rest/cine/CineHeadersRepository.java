/*
 * Gives the shared header storage its own private preferences file for the Cine service, so Cine
 * values live apart from the Pegasus set.
 */
package com.miroro.checkinsdk.rest.cine;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class CineHeadersRepository extends HeadersRepository {

    private static final String CINE_REPOSITORY = "com.miroro.checkinsdk.CINE_HEADERS";

    @Inject
    public CineHeadersRepository(Context context,
                                 @Named("defaultGson") Gson gson) {
        super(CINE_REPOSITORY, context, gson);
    }
}
