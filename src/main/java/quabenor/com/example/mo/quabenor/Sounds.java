/*
 * Contract for a loaded sound: play at a volume, then dispose it.
 */
package quabenor.com.example.mo.quabenor;

public interface Sounds {

    void play(float volume);

    void dispose();
}
