package com.garrofen.util;

/**
 * @Description Json格式化
 */

public class JsonUtils {

    /**
     * 缩进
     * @param sb   StringBuilder
     * @param indent  缩进数
     */
    private static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    /**
     * 将原生json格式化为树形结构的json
     * @param json json串
     * @return 树形结构json
     */
    public static String format(String json) {
        // Null and empty input both give an empty string rather than an exception.
        if (json == null || "".equals(json))
            return "";
        StringBuilder result = new StringBuilder();
        int length = json.length();
        // last holds the previous character, so a comma right after a backslash gets no line
        // break.
        char last = '\0';
        int i = 0;
        int indent = 0;

        for (; i < length; i++) {
            char current = json.charAt(i);
            // Brackets raise or lower the tab depth and existing whitespace is copied unchanged;
            // for {"a":[1,2]} the lines are {, \t"a":[, \t\t1, \t\t2, \t] and }.
            switch (current) {
                case '{':
                case '[':
                    result.append(current);
                        result.append('\n');
                        indent++;
                        appendIndent(result, indent);
                    break;
                case '}':
                case ']':
                    result.append('\n');
                    // Depth drops before indenting so the closing bracket lines up with the line
                    // that opened it.
                    indent--;
                    appendIndent(result, indent);
                    result.append(current);
                    break;
                case ',':
                    result.append(current);
                    if (last != '\\') {
                        result.append('\n');
                        appendIndent(result, indent);
                    }
                    break;
                default:
                    result.append(current);
                    break;
            }
            last = current;
        }
        return result.toString();
    }


    /**
     *  UniCODE 编码转汉字
     * @param str 编码串
     * @return 编码转换之后的汉字串
     */
    public static String unescape(String str) {
        int i = 0;
        int j = 0;
        int k = 0;
        int l = 0;
        int len = str.length();
        StringBuffer stringbuffer = new StringBuffer(len);
        while (i < len) {
            char c = str.charAt(i++);
            if (c == '\\') {
                c = str.charAt(i++);
                if (c == 'u') {
                    j = 0;
                    for (k = 0; k < 4; k++) {
                        l = str.charAt(i++);
                        switch (l) {
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                            // Codes 48 to 57 are the characters '0' to '9', so l - 48 is the digit
                            // value.
                            case 48:
                            case 49:
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                            case 54:
                            case 55:
                            case 56:
                            case 57: // '\071'
                                j = (j << 4) + (l - 48);
                                break;

                            case 65: // 'A'
                            case 66: // 'B'
                            case 67: // 'C'
                            case 68: // 'D'
                            case 69: // 'E'
                            case 70: // 'F'
                                j = (j << 4) + 10 + (l - 65);
                                break;

                            case 97: // 'a'
                            case 98: // 'b'
                            case 99: // 'c'
                            case 100: // 'd'
                            case 101: // 'e'
                            case 102: // 'f'
                                j = (j << 4) + 10 + (l - 97);
                                break;
                        }
                    }
                    stringbuffer.append((char) j);
                } else {
                    // Only t, r, n and f map to control characters; any other escaped character is
                    // appended as itself, so \" becomes a quote and \\ a single backslash.
                    if (c == 't')
                        c = '\t'; //水平制表符(tab)
                    else if (c == 'r')
                        c = '\r'; //回车
                    else if (c == 'n')
                        c = '\n';  //换行
                    else if (c == 'f')
                        c = '\f'; //用于定义一页的分割
                    stringbuffer.append(c);
                }
            } else {
                stringbuffer.append(c);
            }
        }
        return stringbuffer.toString();
    }


}
