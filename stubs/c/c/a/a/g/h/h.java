// Stand-in for Google Maps' TileProvider (obfuscated as c.c.a.a.g.h.h).
package c.c.a.a.g.h;

public interface h {
}
