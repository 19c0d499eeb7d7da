// Stand-in for Google Maps' map-fragment lifecycle delegate (obfuscated as c.c.a.a.g.g.e).
package c.c.a.a.g.g;

public interface e {
}
