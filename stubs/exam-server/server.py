# Stand-in for the exam server the app talks to: school list, login,
# RTC channel info, side-camera photos, monitoring status and action log.
# Data: users.json, exams.json, major-jk.json beside this file.
# Usage: python3 stubs/exam-server/server.py [port]   (default 8800)
import base64
import binascii
import json
import os
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
RECORDS = os.path.join(HERE, "records")


def read(name):
    with open(os.path.join(HERE, name), "rb") as f:
        return f.read()


def params(text):
    return {k: v[0] for k, v in parse_qs(text).items()}


USERS = json.loads(read("users.json"))
EXAMS = json.loads(read("exams.json"))
tokens = {}    # token -> user name
statuses = {}  # (user, examLogicId) -> sideStatus ("1" visible, "2" hidden)


class Handler(BaseHTTPRequestHandler):
    def send(self, data, ctype, code=200):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_json(self, obj, code=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send(body, "application/json; charset=utf-8", code)

    def do_GET(self):
        self.handle_request({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.handle_request(params(self.rfile.read(length).decode("utf-8")))

    def handle_request(self, form):
        url = urlsplit(self.path)
        path, get = url.path, self.command == "GET"
        if get and path == "/zikaoks/major-jk.json":
            base = "http://" + self.headers.get("Host", "127.0.0.1")
            text = read("major-jk.json").decode("utf-8").replace("{base}", base)
            return self.send_json(json.loads(text))
        if get and path == "/img/school.png":
            return self.send(read("img/school.png"), "image/png")
        if not get and path == "/app/user/login":
            name = form.get("userName", "")
            if name in USERS and USERS[name]["pwd"] == form.get("pwd"):
                token = secrets.token_hex(16)
                tokens[token] = name
                return self.send_json({"success": True, "message": "登录成功", "token": token})
            return self.send_json({"success": False, "message": "用户名或密码错误"})

        routes = {("GET", "/app/videoRoom/getChannelInfo"): self.channel_info,
                  ("POST", "/app/faceRecord/saveSideRecord"): self.save_side_record,
                  ("POST", "/app/faceRecord/monitored/updateStatus"): self.update_status,
                  ("POST", "/app/log/uploadAction"): self.upload_action}
        action = routes.get((self.command, path))
        if not action:
            return self.send_json({"success": False, "message": "not found"}, 404)
        user = tokens.get(params(url.query).get("token", ""))
        if not user:
            return self.send_json({"success": False, "message": "请重新登录"})
        self.send_json(action(user, form))

    def channel_info(self, user, form):
        u = USERS[user]
        return {"success": True, "data": {"channel": u["channel"], "times": u["times"]}}

    def save_side_record(self, user, form):
        exam = form.get("examLogicId", "")
        if exam not in EXAMS:
            return {"success": False, "message": "考试不存在"}
        try:
            img = base64.b64decode(form.get("imgBase64", ""), validate=True)
        except binascii.Error:
            img = b""
        if not img:
            return {"success": False, "message": "图片无效"}
        name = "%s_%s_%d.jpg" % (user, exam, time.time() * 1000)
        with open(os.path.join(RECORDS, name), "wb") as f:
            f.write(img)
        return {"success": True, "data": {"isEnd": "1" if EXAMS[exam]["ended"] else "0"}}

    def update_status(self, user, form):
        exam, status = form.get("examLogicId", ""), form.get("sideStatus", "")
        statuses[(user, exam)] = status
        print("sideStatus user=%s exam=%s status=%s" % (user, exam, status), flush=True)
        return {"success": True}

    def upload_action(self, user, form):
        with open(os.path.join(RECORDS, "actions.log"), "a", encoding="utf-8") as f:
            f.write("%s\t%s\n" % (user, form.get("action", "")))
        return {"success": True}


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8800
    os.makedirs(RECORDS, exist_ok=True)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("exam server on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
