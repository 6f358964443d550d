/*
 * Classifies a LIKE condition once so that matching can take a shortcut. create() runs
 * LikePatternParser on the condition and checks where multi-character wildcard tokens fall.
 * patternType 0 means the condition matches anything, and 2, 3 and 4 mean such a wildcard appears
 * only at the end, only at the start, or at both ends, with pattern holding the text between them.
 * 5 means one appears in the middle, and 1 covers the rest.
 */
package TortaFen;

/**
 * Class stores pattern (once processed) for use in LIKE condition. 
 * Pattern can be: one of short-cut cases or a normalised string of 
 * normal characters plus wild characters,
 * '%' (matches anything) and '_' (matches a character);
 */
public class LikePattern {

    public final int patternType;
    public final String cleanPattern;
    public final String pattern;
    public final String escapeString; 
     
    public LikePattern(int id, String pattern, String cleanPattern, String escapeString) {
        this.patternType = id;
        this.pattern = pattern;
        this.cleanPattern = cleanPattern;
        this.escapeString = escapeString;
    }  
    
    public static LikePattern create(String condition, String escape, boolean isSingle) {
        
        if(condition==null) {
            // A null condition is treated like a bare '%': type 0 with no pattern.
            return new LikePattern(0, null, null, escape);
        }
        
        // taken as it is
        if (!isSingle) {
            // When isSingle is false the condition is kept unparsed as type 1.
            return new LikePattern(1, condition, condition, escape);
        }
        
        // parse condition
        LikePatternParser parser = new LikePatternParser(condition, escape);
        
        LikeToken[] tokens  = parser.getTokens();
        String cleanPattern = parser.getCleanPattern();
        String pattern      = tokens.length == 1? null: cleanPattern;
        
        int id        = 1;
        
        if(tokens.length==0) { //defaults to everything
           return new LikePattern(0, null, null, escape);
        } else if(tokens.length==1) {
           // A lone multi-character wildcard matches anything; a lone '_' or literal token keeps
           // type 1 with the full clean pattern.
           if(tokens[0].isWildcard() && !tokens[0].isSingleChar()) {
                id        = 0; //case when just '%'
                pattern   = null;
            } else {
                pattern   = cleanPattern;
            }
        } else {
            int tokenCount    = tokens.length;
            int length           = cleanPattern.length();
            boolean sfixWildCard = true, 
                    leadWildCard = true, 
                    midWildCard  = false;
            
            if(tokens[0].isWildcard() && !tokens[0].isSingleChar()) {
                leadWildCard = true;
            } else {
                leadWildCard = false;
            }
            
            if(tokens[tokenCount-1].isWildcard() && !tokens[tokenCount-1].isSingleChar()) {
                sfixWildCard = true;
            } else {
                sfixWildCard = false;
            }
            
            // Only the inner tokens are scanned, because the first and last were classified above.
            for(int i=1;i<tokens.length-1;i++) {
                LikeToken token = tokens[i];
                if(token.isWildcard() && !token.isSingleChar())
                    midWildCard = true;
            }
            
            // A middle wildcard takes precedence over the end checks. Example: if the parser
            // yields wildcard, "ab", wildcard for "%ab%", the result is type 4 with pattern "ab".
            if(midWildCard) {
                id = 5;
                pattern = cleanPattern;
            }else if(leadWildCard && sfixWildCard) {
                id       = 4;
                // Strips the first and last characters of cleanPattern, where the wildcards sit.
                pattern  = cleanPattern.substring(1, length-1);
            }else if(leadWildCard) {
                id       = 3;
                pattern  = cleanPattern.substring(1, length);
            }else if(sfixWildCard) {
                id       = 2;
                pattern  = cleanPattern.substring(0, length-1);
            }else {
                // No multi-character wildcard is present, though '_' tokens may remain; pattern
                // keeps the cleanPattern assigned earlier.
                id    = 1;
            }       
        }
        return new LikePattern(id, pattern, cleanPattern, escape);
    }
}
