/*
 * Declares an empty class with no members.
 */
package resources;

public class TestMod {
}
