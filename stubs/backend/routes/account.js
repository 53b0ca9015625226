// Sign-in by e-mail and password, Google sign-in (/duke/oauth), forgotten password, app feedback.
// Registered before routes/auth.js: /user/signin and /user/status are shared with the mobile
// sign-in, and the handlers here answer only requests that carry an e-mail (next() otherwise).
// A password is had through /user/forgot-password: a new one is made and printed on the console,
// where a mail would go; the app then signs in with its md5.
const crypto = require('crypto');

// The app sends {name, email} encrypted with DES/CBC/PKCS5 (key: the first 8 bytes of
// "someprivatekey", zero IV), Base64. DES with the key three times is the same cipher.
const desKey = Buffer.from('someprivatekey', 'utf8').subarray(0, 8);
const decrypt = (text) => {
  const decipher = crypto.createDecipheriv('des-ede3-cbc', Buffer.concat([desKey, desKey, desKey]), Buffer.alloc(8));
  return Buffer.concat([decipher.update(Buffer.from(text, 'base64')), decipher.final()]).toString('utf8');
};

const md5 = (s) => crypto.createHash('md5').update(s, 'utf8').digest('hex');

module.exports = (app, db, io) => {
  db.feedback = db.feedback || [];
  // the user as the app gets it: no sessions (and, for look-ups, no token)
  const reply = (user) => {
    const { sessions, ...rest } = db.publicUser(user);
    return rest;
  };
  const byEmail = (email) => db.findUser((u) => u.email && email && u.email.toLowerCase() === String(email).toLowerCase());

  // e-mail + md5 of the password; the mobile sign-in goes on to routes/auth.js
  app.post('/user/signin', (req, res, next) => {
    if (!req.body.email) return next();
    const user = byEmail(req.body.email);
    if (!user || !user.password || user.password !== req.body.password) {
      return res.json({ message: 'error' });
    }
    user.token = user.token || db.newToken();
    user.isLoggedIn = true;
    user.sessions = (user.sessions || []).concat([req.body.sessionData]);
    res.json({ message: 'success', object: reply(user) });
  });

  // status by e-mail (the forgotten-password screen); by mobile it is routes/auth.js
  app.post('/user/status', (req, res, next) => {
    if (!req.body.email) return next();
    const user = byEmail(req.body.email);
    if (!user) return res.json({ message: 'error' });
    const { token, ...rest } = reply(user); // no token for a look-up by e-mail
    res.json({ message: 'success', object: rest });
  });

  // a new password for the e-mail, printed here where a mail would go
  app.post('/user/forgot-password', (req, res) => {
    const user = byEmail(req.body.email);
    if (!user) return res.json({ message: 'error' });
    const password = crypto.randomBytes(4).toString('hex');
    user.password = md5(password);
    console.log('mail to ' + user.email + ': your new password is ' + password);
    res.json({ message: 'success' });
  });

  // Google sign-in: the body is {"data": cipher}, or as Gson writes an org.json object,
  // {"nameValuePairs": {"data": cipher}}
  app.post('/duke/oauth', (req, res) => {
    const cipher = req.body.data || (req.body.nameValuePairs && req.body.nameValuePairs.data);
    let account;
    try {
      account = JSON.parse(decrypt(cipher));
    } catch (e) {
      return res.status(400).json({ message: 'error' });
    }
    if (!account.email) return res.status(400).json({ message: 'error' });
    let user = byEmail(account.email);
    const newUser = !user;
    if (newUser) {
      user = { id: db.nextId++, name: account.name, email: account.email, status: 'verified', devices: [] };
      db.users.push(user);
    }
    user.token = user.token || db.newToken();
    user.isLoggedIn = true;
    res.json(Object.assign(reply(user), { newUser }));
  });

  app.post('/app-feedback', (req, res) => {
    const user = db.userFromReq(req);
    if (!user) return res.status(401).json({ message: 'error' });
    db.feedback.push({ userId: user.id, email: req.body.email, feedback: req.body.feedback, time: new Date().toISOString() });
    console.log('feedback from ' + (req.body.email || user.id) + ': ' + req.body.feedback);
    res.json({ message: 'success' });
  });
};
