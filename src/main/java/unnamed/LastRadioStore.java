/*
 * Remembers the last played station as a single serialized RadioModel in last.dat under the app's
 * files directory. loadLast reads synchronously on the caller's thread. saveLast hands the write
 * to a single background thread. Each write replaces the whole file, so only the most recent model
 * is kept.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import robust.shared.model.RadioModel;

public class LastRadioStore {

    public static final LastRadioStore INSTANCE = new LastRadioStore();

    /**
     * This is read from AppContext.context when INSTANCE is created, so that context must already
     * be set when the class is first used.
     */
    public final String filePath = AppContext.context.getFilesDir().getAbsolutePath() + "/last.dat";

    /**
     * The singleton owns this executor, and nothing in this class shuts it down.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private LastRadioStore() {

    }

    /**
     * This returns null when nothing has been saved yet, because the missing file makes the open
     * throw, and also when reading or casting fails. The exception is printed, not logged, in this
     * case.
     */
    public RadioModel loadLast() {
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        RadioModel result = null;

        try {
            fileIn = new FileInputStream(filePath);
            in = new ObjectInputStream(fileIn);
            result = (RadioModel) in.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }

            if (in != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }

        return result;
    }

    /**
     * Writes run one at a time in call order on a background thread; the call returns before the
     * file is written.
     */
    public void saveLast(final RadioModel model) {
        writer.execute(() -> writeLast(model));

    }

    /**
     * Opening the stream truncates last.dat, and the model is written with Java serialization.
     * Errors are printed and swallowed, so a failed write leaves no sign to the caller.
     */
    private void writeLast(RadioModel lastRadio) {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(filePath);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(lastRadio);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }

        }
    }
}
