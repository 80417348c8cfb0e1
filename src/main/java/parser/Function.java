/*
 * Parses an arithmetic expression in x with a recursive-descent parser whose methods follow the
 * grammar rules, building an immutable tree of Node objects. The constructor drives parsing
 * through the shared cursor s and pos, then rejects any unread characters. value() evaluates the
 * tree recursively for a given x. derivative() builds a new tree with the usual differentiation
 * rules, reusing the original subtrees rather than copying them, and wraps it in a Function
 * through the private constructor.
 */
package parser;

/* A function of x, parsed once from a string such as "x^3-6*x^2+9*x+1" into a tree
 * that value() walks and derivative() differentiates exactly.
 */
public class Function {

    private final Node root;
    private String s;   // the string being parsed
    private int pos;    // the parser's position in s

    public Function(String expression) {
        s = expression;
        pos = 0;
        Node e = expression();
        // Any non-space character left after a complete expression is an error; for "2x" the
        // number 2 is parsed and the 'x' is reported here.
        if (peek() != 0) {
            throw error("unexpected '" + peek() + "'");
        }
        root = e;
    }

    /**
     * Used only by derivative(), so s stays null, which is harmless because no parsing follows.
     */
    private Function(Node root) {
        this.root = root;
    }

    public double value(double x) {
        return root.value(x);
    }

    public Function derivative() {
        return new Function(root.derivative());
    }

    // expression = term { ('+' | '-') term }
    private Node expression() {
        Node e = term();
        while (peek() == '+' || peek() == '-') {
            char op = s.charAt(pos++);
            // The loop folds to the left, so "8-3-2" becomes (8-3)-2 = 3.
            e = new Node(op, e, term());
        }
        return e;
    }

    // term = unary { ('*' | '/') unary }
    private Node term() {
        Node e = unary();
        while (peek() == '*' || peek() == '/') {
            char op = s.charAt(pos++);
            e = new Node(op, e, unary());
        }
        return e;
    }

    // unary = '-' unary | power, so -x^2 is -(x^2)
    private Node unary() {
        if (peek() == '-') {
            pos++;
            // Negation has no right child; the recursion accepts repeated signs such as "--x".
            return new Node('n', unary(), null);
        }
        return power();
    }

    // power = primary [ '^' unary ], right-associative
    private Node power() {
        Node e = primary();
        if (peek() == '^') {
            pos++;
            // The exponent is parsed by unary(), which reaches power() again, so "2^3^2" is
            // 2^(3^2) = 512 and "2^-1" is allowed.
            e = new Node('^', e, unary());
        }
        return e;
    }

    // primary = number | 'x' | '(' expression ')'
    private Node primary() {
        char c = peek();
        if (c == 'x') {
            pos++;
            return new Node('x', null, null);
        }
        if (c == '(') {
            pos++;
            Node e = expression();
            if (peek() != ')') {
                throw error("missing ')'");
            }
            pos++;
            return e;
        }
        int start = pos;
        // Digits and dots are consumed greedily, so "1.2.3" is taken whole and only parseDouble
        // rejects it.
        while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
            pos++;
        }
        if (pos == start) {
            // A 0 from peek() means the input ended where an operand was expected, as in "x+".
            throw error(c == 0 ? "missing operand" : "unexpected '" + c + "'");
        }
        try {
            return constant(Double.parseDouble(s.substring(start, pos)));
        } catch (NumberFormatException ex) {
            // Rewinding makes the error report where the bad number begins, position 0 for
            // "1.2.3".
            pos = start;
            throw error("bad number");
        }
    }

    // the next character that is not a space, or 0 at the end
    private char peek() {
        while (pos < s.length() && s.charAt(pos) == ' ') {
            pos++;
        }
        // Skipping spaces here advances pos, so error positions point at the next non-space
        // character.
        return pos < s.length() ? s.charAt(pos) : 0;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + " in \"" + s + "\"");
    }

    private static Node constant(double c) {
        Node e = new Node('c', null, null);
        e.c = c;
        return e;
    }

    /* op is 'c' constant, 'x' the variable, 'n' negation, 'l' natural log, or + - * / ^ */
    private static class Node {

        final char op;
        final Node u, v;
        /**
         * Meaningful only for 'c' nodes, set once by constant().
         */
        double c;

        Node(char op, Node u, Node v) {
            this.op = op;
            this.u = u;
            this.v = v;
        }

        double value(double x) {
            switch (op) {
                case 'c':
                    return c;
                case 'x':
                    return x;
                case 'n':
                    return -u.value(x);
                case 'l':
                    return Math.log(u.value(x));
                case '+':
                    return u.value(x) + v.value(x);
                case '-':
                    return u.value(x) - v.value(x);
                case '*':
                    return u.value(x) * v.value(x);
                case '/':
                    return u.value(x) / v.value(x);
                default:
                    // Only '^' reaches this branch, because the parser and derivative() create no
                    // other operators.
                    return Math.pow(u.value(x), v.value(x));
            }
        }

        boolean hasX() {
            // Decides which power rule derivative() applies.
            return op == 'x' || (u != null && u.hasX()) || (v != null && v.hasX());
        }

        Node derivative() {
            switch (op) {
                case 'c':
                    return constant(0);
                case 'x':
                    return constant(1);
                case 'n':
                    return new Node('n', u.derivative(), null);
                case 'l':
                    // (ln u)' = u'/u; this op is created only here in derivative trees.
                    return new Node('/', u.derivative(), u);
                case '+':
                case '-':
                    return new Node(op, u.derivative(), v.derivative());
                case '*':
                    // Product rule: u'v + uv'.
                    return new Node('+', new Node('*', u.derivative(), v),
                            new Node('*', u, v.derivative()));
                case '/':
                    // Quotient rule: (u'v - uv') / (v*v).
                    return new Node('/', new Node('-', new Node('*', u.derivative(), v),
                            new Node('*', u, v.derivative())), new Node('*', v, v));
                default:
                    // With a constant exponent, x^3 becomes 3 * x^(3-1) * 1, which avoids taking
                    // the logarithm of a possibly negative base.
                    if (!v.hasX()) {
                        // c*u^(c-1)*u'
                        Node power = new Node('^', u, new Node('-', v, constant(1)));
                        return new Node('*', new Node('*', v, power), u.derivative());
                    }
                    // u^v*(v'*ln u + v*u'/u)
                    Node inner = new Node('+', new Node('*', v.derivative(), new Node('l', u, null)),
                            new Node('/', new Node('*', v, u.derivative()), u));
                    // Reuses this node as u^v. For x^x at 2 the result is 4 * (ln 2 + 1). Where u
                    // is negative, Math.log yields NaN, and so does the result.
                    return new Node('*', this, inner);
            }
        }
    }
}
