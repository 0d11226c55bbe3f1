package com.zalmelix.android.base.core.parser

interface IParser <I, O> {
  fun parse(input: I): O
}
