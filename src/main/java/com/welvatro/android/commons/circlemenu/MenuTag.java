package com.welvatro.android.commons.circlemenu;

/***
 * A structure for a menu tag object, compared by its value.
 *
 */
public final class MenuTag {

    /// The value for the menu tag
    private String value;

    MenuTag(String value) {
        this.value = value;
    }

    /***
     * Get the value of the tag
     * @return the tag value
     */
    public final String getValue() {
        return(this.value);
    }

    @Override
    public final int hashCode() {
        // Only value feeds the hash, matching equals; a null value gives 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((this.value == null) ? 0 : this.value.hashCode());
        return result;
    }

    /**
     * Two tags with null values are equal. The exact class check never rejects a subclass in
     * practice, because MenuTag is final.
     */
    @Override
    public final boolean equals(Object obj) {
        // Are the objects the same?
        if(this == obj)
            return(true);
        // Is the parameter object null?
        if(obj == null)
            return(false);
        // Are the objects of the same type?
        if(this.getClass() != obj.getClass())
            return(false);
        // Well, they are the same type, we can safely cast
        final MenuTag other = (MenuTag)obj;
        // Only the tag values are compared
        if(this.value == null) {
            // If this objects tag value is null but other is not, not equal
            if(other.value != null)
                return(false);
        } else if(!this.value.equals(other.value)) {
            // Values do not match, not equal
            return(false);
        }
        return(true);
    }

}
