/*
 * Lists grid cell kinds, each paired with a fixed ARGB colour int returned by getColor.
 */
package quabenor.com.example.mo.quabenor;

public enum TileType {

    PlayerTile(0xFFFFFF00), WallTile(0xFF888888), BoxTile(0xFF00FF00), BoxHomeTile(0xFF0000FF), HomeTile(0xFFFF0000), EMPTY(0xFFFFFFFF);

    private int color;

    TileType(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
