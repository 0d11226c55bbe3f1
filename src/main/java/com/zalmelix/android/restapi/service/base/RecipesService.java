/*
 * Holds the recipes site host name; the private constructor prevents instantiation.
 */
package com.zalmelix.android.restapi.service.base;

public final class RecipesService {
    public final static String RECIPES_SITE_HOST = "www.recipes-site.example";
    private RecipesService(){}
}
