// Stand-in for a library type that has no served counterpart: app.text.TextHelper uses it only as
// a value type, so it has no members.
package b.c.b.a.g.a;

public class lt1 {
}
