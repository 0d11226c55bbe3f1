/*
 * Groups environment names as string constants; the annotation declares no elements.
 */
package com.miroro.checkinsdk.rest;

public @interface Environment {
    String ENV_DEV = "dev";
    String ENV_QA = "qa";
    String ENV_QA_INT = "qa-int";
    String ENV_STG = "stg";
    String ENV_PQA = "pqa";
    String ENV_PROD = "prod";
    String ENV_MOCK = "mock";
}
