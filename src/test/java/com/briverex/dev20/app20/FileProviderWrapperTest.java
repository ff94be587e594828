/*
 * Checks that getUriForFile refuses both cases it guards, using the Robolectric application's own
 * files and cache folders.
 */
package com.briverex.dev20.app20;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileProviderWrapperTest {

    @Test
    public void refusesAnAuthorityWithoutTheAppsProviderAndFilesOutsideTheFilesFolder() {
        Application app = RuntimeEnvironment.getApplication();
        // The file need not exist; getUriForFile looks only at its parent folder and name.
        File photo = new File(app.getFilesDir(), "1.png");
        // No provider of the app is declared on this authority, so the first check throws before
        // the file is looked at.
        assertThrows(IllegalArgumentException.class,
                () -> FileProviderWrapper.getUriForFile(app, "com.briverex.dev20.app20.other", photo));
        // Here the file's parent is the cache folder, not the files folder, so getUriForFile
        // throws.
        assertThrows(IllegalArgumentException.class,
                () -> FileProviderWrapper.getUriForFile(app, "com.briverex.dev20.app20.provider", new File(app.getCacheDir(), "1.png")));
    }
}
