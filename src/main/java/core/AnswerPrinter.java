package core;

/**
 * Prints the analysis result: one "id: alloc-ids" line per query, each already ending in a
 * newline.
 */
public class AnswerPrinter {
    public static void printAnswer(String answer) {
        // print, not println, because println would add one more blank line after the answers.
        System.out.print(answer);
    }
}
