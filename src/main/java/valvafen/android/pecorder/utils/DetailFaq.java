package valvafen.android.pecorder.utils;

/**
 * One question and its answer; manual entries reuse it as number and content.
 */
public class DetailFaq {
    private String question;
    private String answer;

    public DetailFaq(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
