/*
 * Captures the eight values that an AI-provider choice on the profile screen passes on, and runs
 * them later as a Thunk. Both kinds call helpers on ProfileScreenKt$ProfileScreen$21 with
 * identical arguments; only the method differs. Fields are copied to locals first, and every call
 * passes name, settings, scope, stateA, stateB, stateC, client and stateD in that order.
 */
package com.cyreria.ui.profile;

public final class ProfileSettingsLambda implements functions.Thunk {
    public final int kind;
    public final String name;
    public final com.cyreria.data.AppSettings settings;
    public final kotlinx.coroutines.l_2 scope;
    public final androidx.compose.runtime.J stateA;
    public final androidx.compose.runtime.J stateB;
    public final androidx.compose.runtime.J stateC;
    public final com.cyreria.network.ApiClient client;
    public final androidx.compose.runtime.J stateD;

    /**
     * Kind is the last parameter. 0 selects onAiProviderChosen, and every other value selects
     * onAiProviderSelected.
     */
    public ProfileSettingsLambda(String str, com.cyreria.data.AppSettings appSettings, kotlinx.coroutines.l_2 coroutineScope, androidx.compose.runtime.J stateA, androidx.compose.runtime.J stateB, androidx.compose.runtime.J stateC, com.cyreria.network.ApiClient apiClient, androidx.compose.runtime.J stateD, int i) {
        this.kind = i;
        this.name = str;
        this.settings = appSettings;
        this.scope = coroutineScope;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.client = apiClient;
        this.stateD = stateD;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        int i = this.kind;
        com.cyreria.network.ApiClient apiClient = this.client;
        androidx.compose.runtime.J stateD = this.stateD;
        String str = this.name;
        com.cyreria.data.AppSettings appSettings = this.settings;
        kotlinx.coroutines.l_2 coroutineScope = this.scope;
        androidx.compose.runtime.J stateA = this.stateA;
        androidx.compose.runtime.J stateB = this.stateB;
        androidx.compose.runtime.J stateC = this.stateC;
        // The three J arguments share one type, so the compiler cannot catch stateA, stateB and
        // stateC being swapped. Keep their order matched to the constructor.
        switch (i) {
            case 0:
                return ProfileScreenKt$ProfileScreen$21.onAiProviderChosen(str, appSettings, coroutineScope, stateA, stateB, stateC, apiClient, stateD);
            default:
                return ProfileScreenKt$ProfileScreen$21.onAiProviderSelected(str, appSettings, coroutineScope, stateA, stateB, stateC, apiClient, stateD);
        }
    }
}
