/*
 * Holds the six values that a profile AI-model or ASR-provider choice passes on, and replays them
 * through a Thunk. invoke copies every field into locals, then kind picks one of four helpers,
 * each given the same six arguments in the same order. Kinds 0 and 1 go to the ProfileScreen$24
 * helpers; kind 2 and every other value go to the ProfileScreen$27 helpers.
 */
package com.cyreria.ui.profile;

public final class ProfileLoginLambda implements functions.Thunk {
    public final int kind;
    public final String name;
    public final com.cyreria.data.AppSettings settings;
    public final kotlinx.coroutines.l_2 scope;
    public final androidx.compose.runtime.J state;
    public final com.cyreria.network.ApiClient client;
    public final androidx.compose.runtime.J stateB;

    public ProfileLoginLambda(String str, com.cyreria.data.AppSettings appSettings, kotlinx.coroutines.l_2 coroutineScope, androidx.compose.runtime.J state, com.cyreria.network.ApiClient apiClient, androidx.compose.runtime.J stateB, int i) {
        this.kind = i;
        this.name = str;
        this.settings = appSettings;
        this.scope = coroutineScope;
        this.state = state;
        this.client = apiClient;
        this.stateB = stateB;
    }

    @Override // functions.Thunk
    public final Object invoke() {
        // Because the locals are read once before the switch, all four branches receive name,
        // settings, scope, state, client and stateB in that fixed order.
        int i = this.kind;
        com.cyreria.network.ApiClient apiClient = this.client;
        androidx.compose.runtime.J stateB = this.stateB;
        String str = this.name;
        com.cyreria.data.AppSettings appSettings = this.settings;
        kotlinx.coroutines.l_2 coroutineScope = this.scope;
        androidx.compose.runtime.J state = this.state;
        // Kind 3 reaches onAsrProviderSelected, and so does any negative kind or any kind above 3.
        switch (i) {
            case 0:
                return ProfileScreenKt$ProfileScreen$24.onAiModelSelectedAlt(str, appSettings, coroutineScope, state, apiClient, stateB);
            case 1:
                return ProfileScreenKt$ProfileScreen$24.onAiModelSelected(str, appSettings, coroutineScope, state, apiClient, stateB);
            case 2:
                return ProfileScreenKt$ProfileScreen$27.onAsrProviderChosen(str, appSettings, coroutineScope, state, apiClient, stateB);
            default:
                return ProfileScreenKt$ProfileScreen$27.onAsrProviderSelected(str, appSettings, coroutineScope, state, apiClient, stateB);
        }
    }
}
