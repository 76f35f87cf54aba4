/** The app runs with Robolectric's native graphics, so bitmaps hold real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.dradalia.camerafi_sample;

import org.robolectric.annotation.GraphicsMode;
