/*
 * Copies a resource found on the class path to a file path, streaming it in 1024-byte chunks.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceExtractor
{
    ResourceExtractor()
    {
    }

    public static void extractResource(String resourcePath, String destinationPath)
            throws IOException
    {
        byte[] buffer = new byte[1024];
        InputStream inputStream = ResourceExtractor.class.getResourceAsStream(resourcePath);
        // A missing resource throws before the destination file is created or touched.
        if (inputStream == null)
        {
            throw new FileNotFoundException("File " + resourcePath + " was not found inside JAR");
        }
        OutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(destinationPath);
            while (true)
            {
                int read = inputStream.read(buffer);
                if (read == -1)
                    break;

                // Only the bytes read in this pass are written, since the final chunk is usually
                // shorter than the buffer.
                outputStream.write(buffer, 0, read);
            }
        }finally
        {
            // The resource is closed first, also when the destination can't be opened.
            inputStream.close();
            if (outputStream != null)
                outputStream.close();
        }
    }
}
