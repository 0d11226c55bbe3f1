// Stand-in for the PerimeterX bot-defence SDK's challenge result callback (not served here).
package com.perimeterx.msdk;

import java.io.IOException;

public interface ActionResultCallback {

    void onSuccess();

    void onFailure(IOException exception);
}
