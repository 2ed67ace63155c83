/*
 * Holds a mutable pair of strings, a name and a value.
 */
package app.config.pair;

public class NamedValue
{
    private String name;
    private String value;

    public NamedValue(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Returns only the name, so anything that shows the object through toString displays the name
     * and not the value.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
