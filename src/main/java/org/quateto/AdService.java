/*
 * Plays a bundled MIDI resource once through a single shared player. getInstance creates the
 * holder on its first call and returns the same object after that. play releases any player still
 * held, then builds a new prefetched player and starts it with one loop. stop ends and closes the
 * current player and clears the field, so a later play starts fresh.
 */
package org.quateto;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class AdService
{
    private static AdService instance;
    private Player player;

    public static AdService getInstance()
    {
        if (instance == null)
        {
            instance = new AdService();
        }

        return instance;
    }

    public final void play()
    {
        try
        {
            // Closing the earlier player first means at most one player holds device audio
            // resources at a time.
            if (this.player != null)
            {
                this.player.stop();
                this.player.close();
            }
        }
        catch (javax.microedition.media.MediaException e)
        {
            e.printStackTrace();
        }

        this.player = createPlayer("/res/city.mid", "audio/midi");

        if (this.player != null)
        {
            try
            {
                this.player.setLoopCount(1);
                this.player.start();
            }
            catch (javax.microedition.media.MediaException e) { }
        }
    }

    public final void stop()
    {
        try
        {
            if (this.player != null)
            {
                this.player.stop();
                this.player.close();
            }
              
            // The stopped player is closed, so its media resources go with the reference.
            this.player = null;
        }
        catch (IllegalStateException e) { }
        catch (javax.microedition.media.MediaException e) { }
    }

    /**
     * Returns null when the resource cannot be read or the media system refuses it, and play then
     * skips starting.
     */
    private Player createPlayer(final String resource, final String mime)
    {
        Player result = null;

        try
        {
            InputStream input = this.getClass().getResourceAsStream(resource);
            result = Manager.createPlayer(input, mime);
            result.prefetch();
        }
        catch (IOException e) { }
        catch (javax.microedition.media.MediaException e) { }

        return result;
    }
}
