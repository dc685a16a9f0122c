/*
 * Plain data record for one item of lesson content, with getters and setters and no logic, so
 * unset strings stay null and unset min and max stay 0.
 */
package syvovex.japanese_learn;

public class Content {
    /**
     * type has a setter but no getter here, so it can be written but not read back through this
     * class.
     */
    private String id, type, name, audio, image, draw, content, grammar, vocabulary;
    private String jp, ro, en, question, answer, lang;
    private int min, max;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAudio() { return audio; }
    public void setAudio(String audio) { this.audio = audio; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getDraw() { return draw; }
    public void setDraw(String draw) { this.draw = draw; }
    public int getMin() { return min; }
    public void setMin(int min) { this.min = min; }
    public int getMax() { return max; }
    public void setMax(int max) { this.max = max; }
    /**
     * Menu_Japan_Adapter shows this value as each menu row's title.
     */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getGrammar() { return grammar; }
    public void setGrammar(String grammar) { this.grammar = grammar; }
    public String getVocabulary() { return vocabulary; }
    public void setVocabulary(String vocabulary) { this.vocabulary = vocabulary; }
    public String getJp() { return jp; }
    public void setJp(String jp) { this.jp = jp; }
    public String getRo() { return ro; }
    public void setRo(String ro) { this.ro = ro; }
    public String getEn() { return en; }
    public void setEn(String en) { this.en = en; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
}
