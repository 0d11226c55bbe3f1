/*
 * Prepares a shared set of Mockito mocks for Android framework objects before each test, and runs
 * RxJava and architecture-component work synchronously through two JUnit rules. setup wires the
 * mocks together so that a test reaching resources, shared preferences, their editor or the
 * package manager through context gets these mocks, with reads stubbed to the UnitTestConstants
 * defaults.
 */
package com.zalmelix.android.unittest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.arch.core.executor.testing.InstantTaskExecutorRule;

import com.zalmelix.android.unittest.rule.RxImmediateSchedulerRule;

import org.junit.Before;
import org.junit.Rule;
import org.mockito.ArgumentMatchers;
import org.mockito.BDDMockito;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

@Deprecated
public class BaseTestCase {

    @Rule
    public RxImmediateSchedulerRule rxImmediateSchedulerRule = new RxImmediateSchedulerRule();

    @Rule
    public InstantTaskExecutorRule rule = new InstantTaskExecutorRule();

    @Mock
    protected Context context;

    @Mock
    Configuration configuration;

    @Mock
    protected Resources resources;

    @Mock
    protected SharedPreferences preferences;

    @Mock
    protected SharedPreferences.Editor editor;

    @Mock
    protected PackageManager packageManager;

    @Before
    public void setup() {
        // Must run first: it creates the @Mock fields that every stub below refers to.
        MockitoAnnotations.initMocks(this);
        BDDMockito.willReturn(packageManager).given(context).getPackageManager();
        BDDMockito.willReturn(resources).given(context).getResources();
        // getApplicationContext returns the same mock, so code that switches to the application
        // context still sees these stubs.
        BDDMockito.willReturn(context).given(context).getApplicationContext();
        // Any string resource id yields mockString, and any boolean resource below reads as true.
        BDDMockito.willReturn(UnitTestConstants.mockString).given(context).getString(ArgumentMatchers.anyInt());
        BDDMockito.willReturn(true).given(resources)
                .getBoolean(ArgumentMatchers.anyInt());
        BDDMockito.willReturn("com.zalmelix.android").given(context).getPackageName();
        BDDMockito.willReturn(resources).given(context).getResources();
        BDDMockito.willReturn(preferences).given(context)
                .getSharedPreferences(ArgumentMatchers.anyString(), ArgumentMatchers.anyInt());
        // Preference reads return the UnitTestConstants values whatever key or default is passed,
        // so a test needing other values must stub them again.
        BDDMockito.willReturn(UnitTestConstants.mockInt).given(preferences).getInt(ArgumentMatchers.anyString(), ArgumentMatchers.anyInt());
        BDDMockito.willReturn(UnitTestConstants.mockBoolean).given(preferences).getBoolean(ArgumentMatchers.anyString(), ArgumentMatchers.anyBoolean());
        BDDMockito.willReturn(UnitTestConstants.mockString).given(preferences).getString(ArgumentMatchers.anyString(), ArgumentMatchers.anyString());
        // Writes through edit() reach the editor mock; apply does nothing and commit reports
        // success, so no value is stored.
        BDDMockito.willReturn(editor).given(preferences).edit();
        BDDMockito.willDoNothing().given(editor).apply();
        BDDMockito.willReturn(true).given(editor).commit();
        BDDMockito.willReturn(configuration).given(resources).getConfiguration();
    }
}
