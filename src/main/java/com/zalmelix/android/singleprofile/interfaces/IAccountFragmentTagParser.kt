/*
 * Fixes IParser's two type parameters to FragmentInfoParserModel and a nullable BaseFragment,
 * giving the account fragment-tag parser its own named type.
 */
package com.zalmelix.android.singleprofile.interfaces

import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.singleprofile.features.account.model.FragmentInfoParserModel

interface IAccountFragmentTagParser: IParser<FragmentInfoParserModel,BaseFragment?>
