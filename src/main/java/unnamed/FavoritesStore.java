/*
 * Persists favourite stations as one serialized List of RadioModel in favs.dat under the app's
 * files directory. addFavorite and removeFavorite each start their own thread and rewrite the
 * whole file under the instance lock, so two changes never interleave their read and write.
 * sendFavorites reads on a new thread and posts a GET_FAVORITES ServiceEvent to the main thread
 * through EventBus. isFavorite reads on the caller's thread without taking the lock.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import robust.dev.model.StationOperation;
import robust.dev.model.otto.ServiceEvent;
import robust.shared.model.RadioModel;

public class FavoritesStore {

    public static final FavoritesStore INSTANCE = new FavoritesStore();

    /**
     * This is built once at class initialisation from AppContext.context, so that context must be
     * set before FavoritesStore is first touched.
     */
    private static final String filePath = AppContext.context.getFilesDir().getAbsolutePath() + "/favs.dat";

    private FavoritesStore() {

    }


    /**
     * The result is delivered later as an event with this store as sender, not returned. On a
     * first run it carries an empty list.
     */
    public void sendFavorites() {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                List<RadioModel> loaded = readFavorites();
                EventBus.postOnMainThread(FavoritesStore.this, new ServiceEvent(null, loaded, StationOperation.GET_FAVORITES));

            }
        });

        t.start();
    }

    /**
     * Read-modify-write of the whole file on a new thread, one change at a time; contains() uses
     * RadioModel.equals, so an equal model is never added twice.
     */
    public void addFavorite(final RadioModel model) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FavoritesStore.this) {
                    List<RadioModel> loaded = readFavorites();
                    if (loaded == null) {
                        loaded = new ArrayList<>();
                    }
                    if (loaded.contains(model))
                        return;
                    loaded.add(model);
                    writeFavorites(loaded);
                }
            }
        });

        t.start();
    }

    /**
     * A null favourite, or one not in the stored list, ends the thread without writing.
     * remove(Object) drops only the first element equal to the argument.
     */
    public void removeFavorite(final RadioModel favorite) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FavoritesStore.this) {
                    List<RadioModel> loaded = readFavorites();
                    if (favorite == null)
                        return;
                    if (!loaded.contains(favorite))
                        return;
                    loaded.remove(favorite);
                    writeFavorites(loaded);
                }
            }
        });

        t.start();


    }

    /**
     * This does blocking file I/O on the calling thread. A missing or unreadable file yields an
     * empty list, so the answer is false.
     */
    public boolean isFavorite(RadioModel model) {
        List<RadioModel> loaded = readFavorites();
        return loaded.contains(model);
    }

    /**
     * Any failure is logged and the empty list created at the start is returned. On first launch
     * the file does not exist, so opening it throws and the caller gets an empty list, not null.
     * The cast is unchecked, so the file must hold a List of RadioModel.
     */
    private List<RadioModel> readFavorites() {
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        List<RadioModel> result = new ArrayList<>();
        try {
            fileIn = new FileInputStream(filePath);
            in = new ObjectInputStream(fileIn);
            result = (List<RadioModel>) in.readObject();

        } catch (Exception e) {
            Logger.logException(e);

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
     * FileOutputStream truncates the file on open, so the given list replaces the previous
     * contents entirely. A failure is logged and not reported to the caller.
     */
    private void writeFavorites(List<RadioModel> favorites) {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(filePath);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(favorites);
            out.close();
        } catch (Exception e) {
            Logger.logException(e);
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
