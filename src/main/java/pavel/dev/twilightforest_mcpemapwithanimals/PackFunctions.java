/*
 * Provides the file helpers the install sequence uses and the simple fragments the activity swaps
 * into its content frame. `unzip` streams a zip archive into a folder: it drops each entry's first
 * path segment, rejects entries that resolve outside the target, creates folders as needed, and
 * writes each file. `copyFile` writes an input stream to a file path. Both helpers report failure
 * through their return value instead of throwing.
 */
package pavel.dev.twilightforest_mcpemapwithanimals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class PackFunctions {

    /**
     * Used only by `unzip`; `copyFile` uses its own 1024-byte buffer.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Returns false at the first IOException, leaving any files already written in place, and
     * returns true once every entry has been read.
     */
    public static Boolean unzip(String sourceFile, String destinationFolder){
        ZipInputStream zis = null;

        try {

            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceFile)));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[BUFFER_SIZE];
            // The canonical form resolves `..` and links once, so each entry can be compared
            // against it.
            String basePath = new File(destinationFolder).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                // Drop the archive's top-level folder from each entry path.
                String fname = ze.getName();
                // For example, "pack/textures/a.png" becomes "textures/a.png". A name without a
                // slash has `indexOf` return -1, so it is kept whole, and "pack/" becomes the
                // empty string, which resolves to the destination folder itself.
                fname = fname.substring(fname.indexOf("/") + 1);
                File file = new File(destinationFolder, fname);
                String filePath = file.getCanonicalPath();
                // For example, "pack/../../x" resolves outside the base and throws, so the whole
                // unzip returns false. Adding the separator stops "/dest2/x" from matching base
                // "/dest".
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
                    throw new IOException("Entry outside destination folder: " + ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();

                // Folder entries create themselves, and file entries create their parent folder;
                // this fails only when the folder neither exists nor can be made.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Invalid path: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // An existing file at this path is overwritten, and the finally block closes it
                // even when a read fails.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // Here `read` returns -1 at the end of the current entry, not the end of the
                    // archive.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }

            }

        } catch (IOException ioe) {

            return false;
        } finally {
            // Close errors are ignored because the result has already been decided.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Copies the whole stream to the file at the given path and overwrites it. Returns null on
     * IOException.
     */
    public static File copyFile(InputStream istream, String destinationFile){
        File f;
        OutputStream ostream = null;
        try {


            f = new File(destinationFile);
            ostream = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int length;
            // Stops at end of stream, where `read` returns -1.
            while ((length = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, length);
            }

            // Both streams are closed on success, but on the failure path only the output stream
            // is closed.
            ostream.close();
            istream.close();
            return f;
        }

        catch(IOException e) {
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    /**
     * Shows a fixed layout with no data binding.
     */
    public static class InfoFragment extends Fragment {
        ListView mListView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.lipitskiyg_i, container, false);
        }
    }

    public static class HomeFragment extends Fragment {
        ListView mListView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.lipitskiya_in, container, false);
        }
    }

    /**
     * Fills the shared list layout from a string-array resource, one row per item.
     */
    public static class DescriptionFragment extends Fragment {
        ListView mListView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.lipitskiyd_l, container, false);

            String[] items = getResources().getStringArray(R.array.lipitskiyf);
            mListView = rootView.findViewById(R.id.lipitskiyapf);
            mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lipitskiya_it, R.id.lipitskiyitn, items));
            mListView.setFocusable(false);


            return rootView;
        }
    }

    /**
     * Shows a fixed layout with no data binding.
     */
    public static class ScreenshotFragment extends Fragment {
        ListView mListView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {


            return inflater.inflate(R.layout.lipitskiyg_s, container, false);
        }
    }
}
