// Stand-in for JEI's IFocusGroup: the ingredients the user is looking up (none in the stand-in).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
